/*
 * Callbacks for a search screen: hot search terms, search results in two forms, and videos found
 * by a category search.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.SearchResult;
import com.nornelor.nailstar.module.index.model.entity.SearchResultModel;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.util.List;

public interface IIndexSearchView extends IView {
    void afterLoadHotSearchData(List<String> data);
    /**
     * Overloaded by parameter type, so a presenter picks the list form or the SearchResultModel
     * form by what it passes.
     */
    void afterLoadSearchResult(List<SearchResult> data);
    void afterLoadSearchResult(SearchResultModel data);
    void afterSearchVideoCategoryResult(List<Video> result);
}
