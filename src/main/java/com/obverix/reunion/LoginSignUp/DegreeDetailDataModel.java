/*
 * Plain holder for one degree: its name, its id and the array of BranchDetailDataModel entries
 * under it, with snake_case fields that follow the JSON keys.
 */
package com.obverix.reunion.LoginSignUp;

import java.util.ArrayList;

// used conversed from JSOn file to JAVA pojo class
public class DegreeDetailDataModel {
    private String degree_name;
    private String degree_id;
    /**
     * Read and written through getBrancheLis and setBrancheLis; getBrancheLis returns null until
     * the array is set, so callers should expect null.
     */
    private BranchDetailDataModel[] branch_detail;

    public DegreeDetailDataModel() {

    }

    public DegreeDetailDataModel(String degreeName, String degreeId, ArrayList<BranchDetailDataModel> branchList) {
        degree_name = degreeName;
        degree_id = degreeId;
    }

    public String getDegreeName() {
        return degree_name;
    }

    public void setDegreeName(String degreeName) {
        this.degree_name = degreeName;
    }

    public String getDegreeId() {
        return degree_id;
    }

    public void setDegreeId(String degreeId) {
        this.degree_id = degreeId;
    }

    public BranchDetailDataModel[] getBrancheLis() {
        return branch_detail;
    }

    public void setBrancheLis(BranchDetailDataModel[] brancheLis) {
        this.branch_detail = brancheLis;
    }


}
