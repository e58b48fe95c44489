package com.ralsarex.mobile72.yn.data;

/**
 * Holds selection state as plain strings: a version, two grade values and an account name. Nothing
 * here parses or validates them, and every field starts null until its setter runs.
 */
public class ResourceConditionClass extends BaseData {

    private static final long serialVersionUID = 1075857848748605853L;

    private String selectedVersion;
    private String selectedGrade;
    private String selectedGrade2;

    /**
     * @return the selectedGrade2
     */
    public String getSelectedGrade2() {
        return selectedGrade2;
    }

    /**
     * @param selectedGrade2 the selectedGrade2 to set
     */
    public void setSelectedGrade2(String selectedGrade2) {
        this.selectedGrade2 = selectedGrade2;
    }

    /**
     * accountName is declared among the accessors but is a field like the three above.
     */
    private String accountName;

    /**
     * @return the accountName
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * @param accountName the accountName to set
     */
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @return the selectedVersion
     */
    public String getSelectedVersion() {
        return selectedVersion;
    }

    /**
     * @param selectedVersion the selectedVersion to set
     */
    public void setSelectedVersion(String selectedVersion) {
        this.selectedVersion = selectedVersion;
    }

    /**
     * @return the selectedGrade
     */
    public String getSelectedGrade() {
        return selectedGrade;
    }

    /**
     * @param selectedGrade the selectedGrade to set
     */
    public void setSelectedGrade(String selectedGrade) {
        this.selectedGrade = selectedGrade;
    }

}
