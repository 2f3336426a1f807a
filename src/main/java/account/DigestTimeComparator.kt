/*
 * Orders digest trend beans by start time, latest first.
 */
package account

import com.caldenor.network.beans.DigestTrendsBean
import java.util.Comparator

class DigestTimeComparator : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val digestBean1 = o1 as DigestTrendsBean.DataBean
        val digestBean2 = o2 as DigestTrendsBean.DataBean
        //sort digest trend array by time, desc order
        val startTime1 = digestBean1.startTime
        val startTime2 = digestBean2.startTime
        // A positive result puts o1 after o2: startTime1 100 and startTime2 200 give 100, so the
        // later start sorts first.
        return (startTime2 - startTime1).toInt()
    }
}
