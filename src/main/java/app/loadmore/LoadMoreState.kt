/*
 * Declaration order sets ordinals, from Complete at 0 to End at 3.
 */
package app.loadmore

/**
 * 一共四种状态
 */
enum class LoadMoreState {
    Complete,
    Loading,
    Fail,
    End;
}
