// Stand-in for afinal's FinalBitmap: the app declares a field of this type and never uses it.
package net.tsz.afinal;

public class FinalBitmap {
}
