package viewmodel

import jp.co.minetro.epossupportapp.data.model.QuestTutorial

/**
 * Texts and images of the first quest tutorial, from the startup menu master.
 */
interface QuestTutorialViewModel {
    fun getTutorial(): QuestTutorial?
}
