/*
 * Declares an entry point whose main method does nothing.
 */
package garlafen;

public class jpoller {
    
    public static void main(String[] args)
   {
   }
    
}
