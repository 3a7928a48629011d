// Stand-in for the image loader's (obfuscated Universal-Image-Loader, com.b.a.*) task order:
// which waiting load runs first.
package com.b.a.b.a;

public enum g {
	FIFO, LIFO
}
