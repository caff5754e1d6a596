/*
 * Subclass of BaseEntity that adds no fields or behaviour of its own.
 */
package com.mivaro.football.logic.mine.entity;

import com.mivaro.football.entity.BaseEntity;

public class CollectionMatchEntity extends BaseEntity {
}
