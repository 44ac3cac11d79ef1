package com.lorrator.adt.tejasapp.extra;

/**
 * A cluster as the block office lists it: by its block.
 */
public class BlockFetchModel extends ClusterFetchModel {

    public String getBlockId() {
        return blockId;
    }
}
