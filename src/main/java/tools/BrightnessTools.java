/*
 * Holds one static method that only prints a fixed line to standard output.
 */
package tools;

public class BrightnessTools {
	
	public  static void isAutoBrightness(){
		System.out.println("Hello ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+"isAutoBrightness!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
	}

}
