/*
 * Holds an id, a name and an int isSelect field, all public.
 */
package com.obvolia.blinddate.Mine.Bean;

public class SkillBean{

    public int isSelect;
    public int id;
    public String name;

}
