/*
 * Same shape as Special, but linked to SingerSqlite and holding the image as raw bytes instead of
 * a string, along with an id, a name and an untyped song set. It has no singerId and none of the
 * extra text fields.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Special entity stored in SQLite, with the image kept as bytes.
 */

public class SpecialSqlite  implements Serializable {


    // Fields    

     private Integer specialId;
     private SingerSqlite singer;
     private String specialName;
     /**
      * Held by reference: the constructors, the setter and the getter all pass the same array, so
      * editing a returned array edits this entity's image.
      */
     private byte[] specialImage;
     /**
      * Starts as an empty HashSet, and only the four-argument constructor or setSongs can replace
      * it, including with null.
      */
     private Set songs = new HashSet(0);


    // Constructors

    /** default constructor */
    public SpecialSqlite() {
    }

	/** full constructor */
    public SpecialSqlite(SingerSqlite singer, String specialName, byte[] specialImage, Set songs) {
        this.singer = singer;
        this.specialName = specialName;
        this.specialImage = specialImage;
        this.songs = songs;
    }

    /**
     * Leaves singer and specialId null and songs as the initial empty set.
     */
    public SpecialSqlite(String specialName, byte[] specialImage) {
        this.specialName = specialName;
        this.specialImage = specialImage;
    }
   
    // Property accessors

    public Integer getSpecialId() {
        return this.specialId;
    }
    
    public void setSpecialId(Integer specialId) {
        this.specialId = specialId;
    }

    public SingerSqlite getSinger() {
        return this.singer;
    }
    
    public void setSinger(SingerSqlite singer) {
        this.singer = singer;
    }

    public String getSpecialName() {
        return this.specialName;
    }
    
    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public byte[] getSpecialImage() {
        return this.specialImage;
    }
    
    public void setSpecialImage(byte[] specialImage) {
        this.specialImage = specialImage;
    }

    public Set getSongs() {
        return this.songs;
    }
    
    public void setSongs(Set songs) {
        this.songs = songs;
    }

}
