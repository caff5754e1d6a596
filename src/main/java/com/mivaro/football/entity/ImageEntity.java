/*
 * Holds one album's image list, its count, name and a select-all flag.
 */
package com.mivaro.football.entity;

import java.util.List;

/**
 * Description:相册实体模型
 */
public class ImageEntity {

    public List<ImageInfoEntity> imageList;

    public int count = 0;
    /**
     * 相册名称
     */
    public String bucketName = "";

    public boolean isSelectAll = false;

}
