package jp.co.minetro.epossupportapp.data.source.datasource

import jp.co.minetro.epossupportapp.data.model.GoogleCalendarInfo

import io.reactivex.Single

/**
 * GoogleData からデータを取得する。
 *
 */
interface GoogleDateSource {
    /**
     * Googleカレンダーとの同期
     *
     * @param startTime 開始時分
     * @param endTime 終了時分
     */
    fun syncGoogleCalendar(
        startTime: Long,
        endTime: Long
    ): Single<List<GoogleCalendarInfo>>
}
