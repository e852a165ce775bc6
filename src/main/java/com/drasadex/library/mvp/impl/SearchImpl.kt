/*
 * Search callbacks, all required: condition data, range items, stored history entries and voice
 * parameters as a VoiceBean. Unlike most interfaces here, it does not extend BaseImpl.
 */
package com.drasadex.library.mvp.impl

import com.drasadex.library.db.history.HistoryMode
import com.drasadex.library.mvp.modle.SearchRangeMode
import com.drasadex.library.ui.bean.SearchConditionBean
import com.drasadex.library.ui.bean.VoiceBean

interface SearchImpl {

    fun onSearchSucCondition(data:SearchConditionBean);

    fun onSearchSucRange(data:List<SearchRangeMode>);

    fun onHistorySuc(data:List<HistoryMode>);
    //返回阿里语音参数
    fun onAliYuyinToken(data:VoiceBean)
}
