/*
 * Holds one question: its board (baseClass), title, answer, the choices kept as a single string,
 * and a grade.
 */
package com.dralevo.jiongx.pojo;

/**
 * A quiz question, filled by JiongParse.parseChg.
 */
public class ChgPojo {
    /**
     * Has a setter but no getter, so the id can be stored but not read back through this class.
     */
    private Integer id;
    private String baseClass;
    private String title;
    private String ans;
    private String choices;
    /**
     * Boxed, so getGrade returns null if setGrade was never called.
     */
    private Integer grade;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getBaseClass() {
        return baseClass;
    }

    public void setBaseClass(String baseClass) {
        this.baseClass = baseClass;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getChoices() {
        return choices;
    }

    public void setChoices(String choices) {
        this.choices = choices;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }
}
