/*
 * Holds a season's row id and display name, set once by the constructor and only read afterwards.
 */
package com.daldelor.bowling.objects;

public class Season {

	private long id;
	private String name;
	
	public Season(long id, String name){
		this.id = id;
		this.name = name;
	}
	
	public long getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
}
