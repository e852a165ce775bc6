// Stand-in for the base library's ExamineUtils (written from its callers).
package com.jianbian.baselib.utils

object ExamineUtils {
    /** A mainland mobile number: 11 digits starting 13–19. */
    fun isMobileNO(mobile: String): Boolean = Regex("1[3-9]\\d{9}").matches(mobile)
}
