/*
 * Runnable that sends a GET to AppCache.requestUrl with "&event_type=6" appended and logs the
 * response under the toutiaoLog次留 tag. YhObserver starts it on a new thread once, guarded by a
 * stored flag, on the day after the first event was sent. Exceptions are printed and not rethrown.
 */
package com.gm.recovery.allphone.ui.splash

import com.blankj.utilcode.util.LogUtils
import app.cache.AppCache

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL

object ToutiaoSecondEventRunnable : Runnable {
    override fun run() {
        try {
            val url =
                URL(AppCache.getInstance().requestUrl + "&event_type=6") // 要请求的网址

            val connection =
                url.openConnection() as HttpURLConnection // 打开连接并获取连接对象
            connection.requestMethod = "GET" // 设置请求方法为GET
            connection.connectTimeout = 5000 // 设置连接超时时间为5秒
            // Only a 200 reply is read; any other status ends the run without logging anything.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val inputStream =
                    connection.inputStream // 获取输入流
                val byteArrayOutputStream =
                    ByteArrayOutputStream() // 创建ByteArrayOutputStream对象来存放读取到的数据
                val buffer = ByteArray(1024) // 定义缓冲区大小为1024字节
                var bytesRead: Int
                while ((inputStream.read(buffer).also {
                        bytesRead = it
                    }) != -1) { // 循环读取数据直到流末尾
                    byteArrayOutputStream.write(buffer, 0, bytesRead) // 将读取到的数据写入到ByteArrayOutputStream中
                }
                inputStream.close() // 关闭输入流

                // 将读取到的数据转换成字符串并输出到日志
                val response = byteArrayOutputStream.toString()
                LogUtils.d("toutiaoLog次留", response)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
