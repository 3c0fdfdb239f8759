package com.mivorio.dev245803.app275736;

/**
 * Lookup tables from an enum's ordinal to a fixed case number, one table per enum. Slots that are
 * never set stay 0, so a constant with no mapping falls to the default branch.
 */
final class PlaybackSwitchMaps
{
	static final int[] $SwitchMap$com$mivorio$dev245803$app275736$CacheError = new int[CacheError.values().length];
	static final int[] $SwitchMap$com$mivorio$dev245803$app275736$PlaybackState;
	static final int[] $SwitchMap$com$mivorio$dev245803$app275736$RepeatMode;
	
	static 
	{
		// Each entry has its own try block. A constant missing at run time then only skips its own
		// slot, and the remaining entries still load.
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$CacheError[CacheError.ERROR_SAVING.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$CacheError[CacheError.ERROR_LOADING.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$CacheError[CacheError.ERROR_EXPANDING.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {}
		// Each table is sized from values(), so every current ordinal has a slot, even for
		// constants added later.
		$SwitchMap$com$mivorio$dev245803$app275736$PlaybackState = new int[PlaybackState.values().length];
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$PlaybackState[PlaybackState.Preparing.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$PlaybackState[PlaybackState.Stopped.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$PlaybackState[PlaybackState.Playing.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {}
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$PlaybackState[PlaybackState.Paused.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		} // программа продолжит выполнение
		$SwitchMap$com$mivorio$dev245803$app275736$RepeatMode = new int[RepeatMode.values().length];
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		} // программа продолжит выполнение
		
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {}
		 // программа продолжит выполнение
		
		try {
			$SwitchMap$com$mivorio$dev245803$app275736$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {}
		 // программа продолжит выполнение
	}
}
