package app.library;

public abstract class QuantityNames {
public static final String[] unitNames={"time","voltage","current","capacitance"};
public static final char[] unitSymbols={'s', 'V', 'A', 'F'};
public static final String[][] unitAliases={
    {"voltage","v"},
    {"current","i"}
};

/**
 * prefixLetters, prefixExponents and prefixNames are parallel arrays: index i of each describes
 * the same prefix. Both 'µ' and 'u' mean -6.
 */
private static char[] prefixLetters={'Y', 'Z', 'E', 'P', 'T', 'G', 'M', 'k', 'm', '\u00b5', 'u', 'n', 'p', 'f', 'a', 'z','y'};
private static byte[] prefixExponents={24, 21, 18, 15, 12, 9, 6, 3, -3, -6,  -6,  -9, -12, -15,-18, -21,-24};
private static String[][]prefixNames={
    {"yotta"},
    {"zetta"},
    {"exa"},
    {"peta"},
    {"tera"},
    {"giga"},
    {"mega","meg"},         //M,Meg
    {"kilo"},               //k
    {"milli"},              //m
    {"micro"},              //µ
    {"mikro"},              //µ:mikro alias micro
    {"nano"},               //n
    {"pico","piko"},        //p
    {"femto"},
    {"atto"},
    {"zepto"},
    {"yocto","yokto"},};

/**
 * Parallel to exponentStrings by index. "mil" maps to null.
 */
public static final String[] shortUnitNames={"Meg","M","mil","m","T","G","K","k","u","n","p","f"};
public static final String[] exponentStrings={
    "e6",
    "e6",
    null,
    "e-3",
    "e12",
    "e9",
    "e3",
    "e3",
    "e-6",
    "e-9",
    "e-12",
    "e-15",
};
public static int metersToInches(float meters){
    // 1 m is about 39.37 in, so 0.5 m gives 19.685, which rounds to 20.
    double inches=meters*39.370079040527344;
    return (int)Math.round(inches);
}

/**
 * Unit symbols are removed before lowercasing, so only the exact chars s, V, A, F are stripped.
 * The first prefix found becomes an exponent, e.g. "10m" becomes "10e-3", which is 0.01. Empty
 * text throws StringIndexOutOfBoundsException, and unparseable text throws NumberFormatException.
 */
public static double parseValue(String valueTxt){
String txt=TextUtil.normalize(valueTxt.trim());
for(int i=0;i<unitSymbols.length;i++){//remove unit symbols
    txt=txt.replace(Character.toString(unitSymbols[i]), "");
}
//set the exponent
boolean prefixFound=false;
txt=txt.trim();
//a prefix letter right after the number keeps its case (M is mega, m milli); other letters (K) and names are compared in lower case
int n=txt.length()-1;
boolean caseKept=n>0&&!Character.isLetter(txt.charAt(n-1))&&new String(prefixLetters).indexOf(txt.charAt(n))>=0;
char last=caseKept?txt.charAt(n):Character.toLowerCase(txt.charAt(n));
txt=txt.toLowerCase();
for(int i=0;i<prefixLetters.length&&!prefixFound; i++){
    //check the last char for a prefix letter first
    if(last==prefixLetters[i]){
        String strNumExp="e"+prefixExponents[i];
        // replace swaps every occurrence of the letter, not only the last one.
        txt=txt.replace(Character.toString(Character.toLowerCase(prefixLetters[i])),strNumExp);
        prefixFound=true;
    }else{
        for (String prefixName : prefixNames[i]) {
            if (txt.endsWith(prefixName)) {
                String strNumExp = "e" + prefixExponents[i];
                txt = txt.replace(prefixName, strNumExp);
                prefixFound=true;
                break;
            }
        }
    }
}
return Double.parseDouble(txt);
}

/**
 * @return the distance between the two given points
 */
public static int distance(int[] a, int[] b) {
    // dx*dx can overflow int for far-apart points. The result is truncated, so (0,0) to (1,1)
    // gives 1.
    int dx=a[0]-b[0];
    int dy=a[1]-b[1];
    return (int)Math.sqrt(dx*dx+dy*dy);
}

}
