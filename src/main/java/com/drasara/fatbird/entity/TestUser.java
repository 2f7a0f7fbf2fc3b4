/*
 * Test user row with a boxed id, two strings and an int flag. The only constructor takes all four
 * values, and setters can change each one later.
 */
package com.drasara.fatbird.entity;

/**
 * 测试用户（表 TEST_USER）
 */
public class TestUser {

	private Long id;
	private String username;
	private String nickname;
	private int has;

	public TestUser(Long id, String username, String nickname, int has) {
		this.id = id;
		this.username = username;
		this.nickname = nickname;
		this.has = has;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return this.username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getHas() {
		return this.has;
	}

	public void setHas(int has) {
		this.has = has;
	}
}
