package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 *  ゴールドカードチュートリアル
 */
@Root(name = "togold_tutorial", strict = false)
data class ToGoldTutorial(
    /**
     *  エポスゴールドカード案内
     */
    @field:Element(name = "togold_tutorial_url_1", required = false)
    var toGoldTutorialUrl1: StartUpDetail? = null,

    /**
     *  エポスゴールドカードでさらにエポスポイントを貯めよう
     */
    @field:Element(name = "togold_tutorial_url_2", required = false)
    var toGoldTutorialUrl2: StartUpDetail? = null,

    /**
     *  海外でのお買い物スタイルに合わせて選べるキャッシュレスツールご紹介
     */
    @field:Element(name = "togold_tutorial_3_title", required = false)
    var toGoldTutorial3Title: StartUpDetail? = null,

    /**
     *  海外でのお買い物スタイルに合わせて選べるキャッシュレスツールご紹介
     */
    @field:Element(name = "togold_tutorial_url_3", required = false)
    var toGoldTutorialUrl3: StartUpDetail? = null

)
