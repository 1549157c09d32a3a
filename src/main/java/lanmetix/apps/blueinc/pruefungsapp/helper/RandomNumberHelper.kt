/*
 * Picks a random Int between the two bounds, both inclusive; a first bound above the second
 * throws.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

object RandomNumberHelper {

    fun getRandomNumberBetween(firstNumber: Int, secondNumber: Int): Int {
        val randIntRange = firstNumber..secondNumber
        return randIntRange.random()
    }

}
