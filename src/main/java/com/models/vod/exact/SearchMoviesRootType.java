package com.models.vod.exact;

import com.alibaba.fastjson.TypeReference;
import com.models.vod.datas.Root;
import com.models.vod.datas.SearchData;

// Captures Root<SearchData> as the target type for fastjson parsing.
class SearchMoviesRootType extends TypeReference<Root<SearchData>> {
    final InitSearchMoviesTask outer;

    /**
     * The parsed type comes from the generic supertype; outer plays no part in it.
     */
    public SearchMoviesRootType(InitSearchMoviesTask outer) {
        this.outer = outer;
    }
}
