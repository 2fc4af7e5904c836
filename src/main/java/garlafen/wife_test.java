/*
 * Parses two hard-coded SWIFT FIN messages with the Prowide SwiftParser and prints values from
 * block 4: chosen tags by name for both messages, then every tag of the second message with its
 * field components. Each part has its own try, so a failure is printed and the next part still
 * runs.
 */
package garlafen;

import com.prowidesoftware.swift.io.parser.SwiftParser;
import com.prowidesoftware.swift.model.SwiftMessage;
import com.prowidesoftware.swift.model.Tag;
import com.prowidesoftware.swift.model.field.Field;

public class wife_test {
    
    public static void main(String[] args){
        
    
    // An MT103 message in which tag 71F occurs twice, which is why it is read with getTagValues.
    String fin = "{1:F01BANKDEFMAXXX2039063581}"
            + "{2:O1031609050901BANKDEFXAXXX89549829458949811609N}\n"
            + "{3:{108:00750532785315}}"
            + "{4:\n"
            + ":20:007505327853\n"
            + ":23B:CRED\n"
            + ":32A:050902JPY3520000,\n" // Date of Transaction in YYMMDD / Currency Code / Amount
            + ":33B:JPY3520000,\n"
            + ":50K:EUROXXXEI\n"
            + ":52A:FEBXXXM1\n"
            + ":53A:MHCXXXJT\n"
            + ":54A:FOOBICXX\n"
            + ":59:/13212312\n" // Account No.
            + "RECEIVER NAME S.A\n" // Receiver Name
            + ":70:FUTURES\n" // SWIFT Description
            + ":71A:SHA\n"
            + ":71F:EUR12,00\n"
            + ":71F:EUR2,34\n"
            + "-} ";
    
    try{
        SwiftMessage m = new SwiftParser().parse(fin);
        
        // getTagValue yields the value of tag 32A, here "050902JPY3520000,", while the 71F array
        // holds "EUR12,00" and "EUR2,34".
        String val32a = m.getBlock4().getTagValue("32A");
        String[] list71 = m.getBlock4().getTagValues("71F");
        
        System.out.println(val32a);
        System.out.println(java.util.Arrays.toString(list71));
        
        
    }catch(Exception ex){
        System.out.println(ex);
    }
    
    
     // An MT940 statement with four :61: tags, each followed by a text line that the parser keeps
     // as part of that tag's value.
     String fin2 = "{1:F01ECOCGHACAXXX1111111111}"
            + "{2:O9402005070214ABNAUS33AXXX52208899541105030805N}"
            + "{4:\n"
            + ":20:M98MSOG11096000E\n"
            + ":25:0019014404638701\n"
            + ":28C:1/1\n"
            + ":60M:D110503GHS7851727,13\n"
            + ":61:1104040405CS5040,74NSECNONREF//M98TB91110950001\n91DAY BILL PURCHASED FROM BOG\n"
            + ":61:1105030405CS5175,46NSECNONREF//M9891DB110950006\nREDISCOUNTS OF 91 DAY BILL\n"
            + ":61:1105030405CS5272,69NSECNONREF//M9891DB110950019\nREDISCOUNTS OF 91 DAY BILL\n"
            + ":61:1105030405CS7183,57NSECNONREF//M9891DB110950013\nREDISCOUNTS OF 91 DAY BILL\n"
            + ":62F:D110503GHS7829054,67\n"
            + "-}{5:{CHK:A264303C4583}}20 min\n";
            
    
    try{
        SwiftMessage m = new SwiftParser().parse(fin2);
        
        String val60m = m.getBlock4().getTagValue("60M");
        String[] list61 = m.getBlock4().getTagValues("61");
        
        System.out.println(val60m);
        
        // Only the first two of the four 61 entries are printed; fewer than two would throw
        // ArrayIndexOutOfBoundsException, which is caught below.
        System.out.println(list61[0]);
        
        System.out.println(list61[1]);
        
        
    }catch(Exception ex){
        System.out.println(ex);
    }
        
    
    
    try{
        SwiftMessage m = new SwiftParser().parse(fin2);
        
        System.out.println("here");
        // The catch wraps the whole loop, so an exception on one tag stops the listing of the
        // rest.
        for(Tag t : m.getBlock4().getTags()){
            
            System.out.println(t);
            
            // getField converts the raw tag into a typed field whose components are printed one
            // per line.
            Field f = t.getField();
            System.out.println("here");
            for (String comp : f.getComponents()){
                System.out.println(comp);
            }
            
        }
        

        
        
    }catch(Exception ex){
        System.out.println(ex);
    }
    }
}
