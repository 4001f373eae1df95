/*
 * Wraps a nullable list of ad scene entries; null-check before iterating.
 */
package com.gm.recovery.allphone.bean

class AdSceneConfig {
    var adSceneConfigVOList: List<AdSceneConfigVO>? = null
}
