/*
 * Plain holder for one branch's name and id, read and written through getters and setters; the
 * snake_case fields follow the JSON keys, and DegreeDetailDataModel keeps an array of these.
 */
package com.obverix.reunion.LoginSignUp;

// used conversed from JSon File to JAVA pojo class
public class BranchDetailDataModel {
    private String branch_name;
    private String branch_id;

    public BranchDetailDataModel() {

    }

    public BranchDetailDataModel(String branchName, String branchId) {
        branch_name = branchName;
        branch_id = branchId;

    }

    public String getBranchName() {
        return branch_name;
    }

    public void setBranchName(String branchName) {
        this.branch_name = branchName;
    }

    public String getBranchId() {
        return branch_id;
    }

    public void setBranchId(String branchId) {
        this.branch_id = branchId;
    }
}
