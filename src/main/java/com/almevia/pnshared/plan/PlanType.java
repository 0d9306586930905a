package com.almevia.pnshared.plan;

/**
 * getLevel gives the hierarchy: BASIC 1, ZONE 2, HISTORY 3. A higher level includes the features
 * of the lower ones.
 */
public enum PlanType {
	BASIC(1, false), ZONE(2, true), HISTORY(3, true); // Basic darf keine Zonen, ab hier aufsteigend werden mehr und mehr Features erlaubt

	/**
	 * Level gibt die Hierarchie zu anderen PlanTypes an. Hoeheres Level bedeutet, dass die Funktionalitaet von den niedrigeren Levels aus Hierarchie schon drin sind.
	 */
	private final int level;
	/**
	 * False only for BASIC.
	 */
	private final boolean zoned;

	private PlanType(int level, boolean zoned) {
		this.level = level;
		this.zoned = zoned;
	}

	public int getLevel() {
		return level;
	}
}
