package com.models.vod.exact;

import com.alibaba.fastjson.TypeReference;
import com.models.vod.datas.MovieData;
import com.models.vod.datas.Root;

// Captures Root<MovieData> as the target type for fastjson parsing.
class ScanMediaKindsMovieRootType extends TypeReference<Root<MovieData>> {
    final ScanMediaKindsForServerTask outer;

    /**
     * The parsed type comes from the generic supertype; outer plays no part in it.
     */
    public ScanMediaKindsMovieRootType(ScanMediaKindsForServerTask outer) {
        this.outer = outer;
    }
}
