package viewmodel

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.RoomMoveCoaching
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneMoveResponse

/**
 * The scene move coaching screen: its texts, and the read registration sent by its next button.
 */
interface QuestSceneMoveViewModel {
    /** true while the read registration is being sent. */
    val activityFlag: PublishSubject<Boolean>
    /** Sends the read registration each time it is subscribed to. */
    val moveResult: Single<SceneMoveResponse>
    val coaching: RoomMoveCoaching?
}
