package com.models.vod.exact;

import com.alibaba.fastjson.TypeReference;
import com.models.vod.datas.DetailData;
import com.models.vod.datas.Root;

// Captures Root<DetailData> as the target type for fastjson parsing.
class ScanMovieDetailsRootType extends TypeReference<Root<DetailData>> {
    final ScanMovieDetailsTask outer;

    /**
     * The parsed type comes from the generic supertype; outer plays no part in it.
     */
    public ScanMovieDetailsRootType(ScanMovieDetailsTask outer) {
        this.outer = outer;
    }
}
