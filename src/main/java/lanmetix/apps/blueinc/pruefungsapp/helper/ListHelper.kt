/*
 * Returns the last n entries of a Boolean list in their original order by reversing it, copying
 * the first n entries and reversing the copy back.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

object ListHelper {

  fun getLastEntriesOfList(inputList: List<Boolean>?, numberOfEntries: Int?): List<Boolean>? {
    // A null list or a null count returns the input unchanged.
    if(inputList == null || numberOfEntries == null){
      return inputList
    }
    val reverseList = getReverseList(inputList)!!
    val toReturn: MutableList<Boolean> = mutableListOf()
    var entriesCopied = 0
    for(entry in reverseList){
      if(entriesCopied < numberOfEntries){
        toReturn.add(entry)
        entriesCopied++
      }
      // For [t,f,t,t] and n=2, the reversed list [t,t,f,t] yields [t,t]. A count of 0 or less
      // yields an empty list, and a count larger than the list yields the whole list.
      if(numberOfEntries == entriesCopied){
        break
      }
    }
    return getReverseList(toReturn)
  }

  private fun getReverseList(inputList: List<Boolean>?): List<Boolean>? {
    if(inputList == null){
      return inputList
    }
    val toReturn: MutableList<Boolean> = mutableListOf()
    toReturn.addAll(inputList)
    toReturn.reverse()
    return toReturn
  }

}
