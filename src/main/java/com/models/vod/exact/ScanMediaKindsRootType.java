package com.models.vod.exact;

import com.alibaba.fastjson.TypeReference;
import com.models.vod.datas.Data;
import com.models.vod.datas.Root;

// Captures Root<Data> as the target type for fastjson parsing.
class ScanMediaKindsRootType extends TypeReference<Root<Data>> {
    final ScanMediaKindsForServerTask outer;

    /**
     * The parsed type comes from the generic supertype; outer plays no part in it.
     */
    public ScanMediaKindsRootType(ScanMediaKindsForServerTask outer) {
        this.outer = outer;
    }
}
