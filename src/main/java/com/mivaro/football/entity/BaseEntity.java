package com.mivaro.football.entity;

/**
 * Description:实体类标识
 */
public abstract class BaseEntity {
}
