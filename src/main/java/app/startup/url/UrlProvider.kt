package app.startup.url

interface UrlProvider {

    // 起動時データの etcCardReference に設定された URL（未設定時は空文字）
    fun getUrl(): String
}
