/*
 * Holds one teacher record as plain strings, filled through setters; only the teacher id and name
 * can be read back.
 */
package com.lorrator.adt.tejasapp.extra;

/**
 * One teacher as teacher_fetch.php lists it.
 */
public class TeachersFetchModel {
    /**
     * Values are stored exactly as passed, with nothing parsed or checked, including the mobile
     * number and timestamp.
     */
    private String status, teacherId, clusterId, schoolUid, teacherName, teacherMobile, teacherGender, timestamp;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setClusterId(String clusterId) {
        this.clusterId = clusterId;
    }

    public void setSchoolUid(String schoolUid) {
        this.schoolUid = schoolUid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setTeacherMobile(String teacherMobile) {
        this.teacherMobile = teacherMobile;
    }

    public void setTeacherGender(String teacherGender) {
        this.teacherGender = teacherGender;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
