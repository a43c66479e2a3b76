/*
 * Declares FileTwo, an empty public class with no members.
 */
package com.dalvavio.shanhe;

public class FileTwo{
}
