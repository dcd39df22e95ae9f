/*
 * Which store an app build targets, chosen in AppConfig.store.
 */
package lib.common.api.store

enum class Store {
    GOOGLE_PLAY, HUAWEI
}
