/*
 * Holds one cluster record as plain strings, filled through its setters. Only the cluster id,
 * code, name, district name and taluka name can be read back from here. The block id is shared
 * with subclasses so they can expose it.
 */
package com.lorrator.adt.tejasapp.extra;

/**
 * One cluster as cluster_fetch.php lists it.
 */
public class ClusterFetchModel {
    /**
     * Protected rather than private so that BlockFetchModel's getBlockId can read it; this class
     * itself offers only a setter for it.
     */
    protected String blockId;
    private String clusterId, clusterCode, districtId, loginId, clusterName, status, timestamp, districtName,
            talukaName;

    public String getClusterId() {
        return clusterId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public String getClusterCode() {
        return clusterCode;
    }

    public void setClusterCode(String clusterCode) {
        this.clusterCode = clusterCode;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getTalukaName() {
        return talukaName;
    }

    public void setTalukaName(String talukaName) {
        this.talukaName = talukaName;
    }
}
