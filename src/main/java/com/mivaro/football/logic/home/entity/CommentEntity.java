/*
 * Defines CommentEntity with no fields or behavior of its own.
 */
package com.mivaro.football.logic.home.entity;

public class CommentEntity {

}
