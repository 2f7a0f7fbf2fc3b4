/*
 * Base class holding a nullable Long id. Subclasses may read or write id directly since it is
 * protected.
 */
package com.drasara.fatbird.entity;

/**
 * 带 id 的实体基类
 */
public class IdEntity {

	protected Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
