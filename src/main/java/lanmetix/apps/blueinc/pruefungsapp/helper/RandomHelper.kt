/*
 * Returns true with roughly the given probability, since Math.random() lies in [0, 1); 0.25 gives
 * true on about a quarter of calls.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

object RandomHelper {

    fun doesItHappen(probabilityToAddQuestionIdToListOfQuestionIds: Double?, fallbackValue: Boolean): Boolean {
        if (probabilityToAddQuestionIdToListOfQuestionIds == null) return fallbackValue
        val randNum: Double = Math.random()
        return if (randNum > probabilityToAddQuestionIdToListOfQuestionIds) false else true
    }

}
