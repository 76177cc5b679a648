/*
 * Builds one emoji group of 55 drawable icons when the class loads and hands out that single
 * shared group. createData wraps each icon in a normal-type emoji whose identity code is "tt" plus
 * its one-based position, then fills in the group's list, icon and type; getData returns the
 * cached result.
 */
package com.evnerix.togetherlol.domain;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.evnerix.togetherlol.R;

import java.util.Arrays;

/**
 * 表情类定义
 */
public class DefaultEmojiconGroup {

	/**
	 * Order matters: the icon at index i gets identity code tt(i+1), so reordering or removing an
	 * entry changes which code maps to which image.
	 */
	private static int[] emojiconIcons = new int[] {
			R.drawable.tt1,
			R.drawable.tt2,
			R.drawable.tt3,
			R.drawable.tt4,
			R.drawable.tt5,
			R.drawable.tt6,
			R.drawable.tt7,
			R.drawable.tt8,
			R.drawable.tt9,
			R.drawable.tt10,
			R.drawable.tt11,
			R.drawable.tt12,
			R.drawable.tt13,
			R.drawable.tt14,
			R.drawable.tt15,
			R.drawable.tt16,
			R.drawable.tt17,
			R.drawable.tt18,
			R.drawable.tt19,
			R.drawable.tt20,
			R.drawable.tt21,
			R.drawable.tt22,
			R.drawable.tt23,
			R.drawable.tt24,
			R.drawable.tt25,
			R.drawable.tt26,
			R.drawable.tt27,
			R.drawable.tt28,
			R.drawable.tt29,
			R.drawable.tt30,
			R.drawable.tt31,
			R.drawable.tt32,
			R.drawable.tt33,
			R.drawable.tt34,
			R.drawable.tt35,
			R.drawable.tt36,
			R.drawable.tt37,
			R.drawable.tt38,
			R.drawable.tt39,
			R.drawable.tt40,
			R.drawable.tt41,
			R.drawable.tt42,
			R.drawable.tt43,
			R.drawable.tt44,
			R.drawable.tt45,
			R.drawable.tt46,
			R.drawable.tt47,
			R.drawable.tt48,
			R.drawable.tt49,
			R.drawable.tt50,
			R.drawable.tt51,
			R.drawable.tt52,
			R.drawable.tt53,
			R.drawable.tt54,
			R.drawable.tt55
	};

	/**
	 * Must stay below emojiconIcons, because static fields initialise in source order and
	 * createData reads that array; placed above it, the array would still be null.
	 */
	private static final EaseEmojiconGroupEntity DATA = createData();

	private static EaseEmojiconGroupEntity createData(){  EaseEmojiconGroupEntity
			emojiconGroupEntity2 = new EaseEmojiconGroupEntity();  EaseEmojicon[]

			emojicons1 = new EaseEmojicon[emojiconIcons.length]; for (int i = 0; i
			< emojiconIcons.length; i++) { emojicons1[i] = new EaseEmojicon
			(emojiconIcons[i], null, EaseEmojicon.Type.NORMAL);
			// For example, index 0 becomes tt1 and index 54 becomes tt55.
			emojicons1[i].setIdentityCode("tt" + (i + 1));
		}
		// Arrays.asList gives a fixed-size list backed by the array, so adding or removing emojis
		// through it throws.
		emojiconGroupEntity2.setEmojiconList(Arrays.asList(emojicons1));
		emojiconGroupEntity2.setIcon(R.drawable.tt1);
		emojiconGroupEntity2.setType(EaseEmojicon.Type.NORMAL);
		return emojiconGroupEntity2; }

	public static EaseEmojiconGroupEntity getData(){
		return DATA;
	}

}
