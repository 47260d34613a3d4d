/*
 * Holds one leaderboard entry's rank, score and nickname, all kept as strings.
 */
package com.peltera.tapdelight;

public class LeaderboardRow{		
	
	String rank;
	String score;
	String nickname;	
		
	public LeaderboardRow(String rank, String score, String nickname) {
		this.rank = rank;
		this.score = score;
		this.nickname = nickname;
	}
}
