// Stand-in for FTB Library 2001 dev.ftb.mods.ftblibrary.icon.Icon: something drawn as an icon (text in the stand-in).
package dev.ftb.mods.ftblibrary.icon;

public abstract class Icon {
}
