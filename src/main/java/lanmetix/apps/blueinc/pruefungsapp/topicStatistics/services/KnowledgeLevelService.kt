/*
 * Moves a per-question knowledge level up or down after an answer and keeps it within
 * StatisticDataConfig's min and max. getNewKnowledgeLevel is the only public entry. It picks the
 * increase or decrease step, and every result then goes through getValidKnowledgeLevel for
 * bounding.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services

import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.config.StatisticDataConfig

object KnowledgeLevelService {

    fun getNewKnowledgeLevel(currentKnowledgeLevel: Int?, rightAnswered: Boolean?): Int {

       // A null answer leaves the level unchanged, apart from clamping. A null current level then
       // becomes 0.
       if(rightAnswered == null)
           return getValidKnowledgeLevel(currentKnowledgeLevel)
        else{
            val newKnowledgeLevel: Int

            if(rightAnswered)
                newKnowledgeLevel = getIncreasedKnowledgeLevel(currentKnowledgeLevel)
                else
                    newKnowledgeLevel = getDecreasedKnowledgeLevel(currentKnowledgeLevel)

            // Clamping after the step keeps repeated answers from moving the level past either
            // bound. For example, a null level with a right answer becomes 0 plus the increasing
            // value, then capped at the max.
            return getValidKnowledgeLevel(newKnowledgeLevel)
        }
    }

    private fun getIncreasedKnowledgeLevel(currentKnowledgeLevel: Int?): Int {
        var knowledgeLevel = currentKnowledgeLevel
        // A missing level counts as 0 before the step is applied.
        if(knowledgeLevel == null){
            knowledgeLevel = 0
        }
        knowledgeLevel += StatisticDataConfig.knowledgeLevelIncreasingValue
        return knowledgeLevel
    }

    private fun getDecreasedKnowledgeLevel(currentKnowledgeLevel: Int?): Int {
        var knowledgeLevel = currentKnowledgeLevel
        if(knowledgeLevel == null){
            knowledgeLevel = 0
        }
        knowledgeLevel -= StatisticDataConfig.knowledgeLevelDecreasingValue
        return knowledgeLevel
    }

    // Clamps the knowledge level to the range 0..3
    private fun getValidKnowledgeLevel(inputKnowledgeLevel: Int?): Int {
        if(inputKnowledgeLevel == null)
            return 0
            else {
                // Values below the minimum return the minimum, not 0.
                if(inputKnowledgeLevel < StatisticDataConfig.minKnowledgeLevel)
                    return StatisticDataConfig.minKnowledgeLevel

            if(inputKnowledgeLevel <= StatisticDataConfig.maxKnowledgeLevel)
                return inputKnowledgeLevel
                else
                    return StatisticDataConfig.maxKnowledgeLevel
            }
    }
}
