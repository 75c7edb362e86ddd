package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * プッシュ制御情報データ
 */
@Root(name = "push_notification", strict = false)
@JsonIgnoreProperties
class PushNotification(

    /**
     * プッシュ表示時間
     */
    @field:Element(name = "local_push_display_time", required = false)
    var localPushDisplayTime: StartUpDetail? = null,

)
