package app.library;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;

import javax.swing.JOptionPane;

/**
 * writes the netlist of one sheet: the model lines and the netlist lines of its own parts.
 */
public class NetlistWriter{
	private final SchematicReader sheet;

	public NetlistWriter(SchematicReader sheet){
		this.sheet=sheet;
	}

	/** the netlist text of the sheet */
	public String getText(){
		StringBuilder b=new StringBuilder("* "+(sheet.file==null?"":sheet.file.getName())+"\n");
		// The linked set drops repeated model lines and keeps the order in which they first
		// appear.
		LinkedHashSet<String> models=new LinkedHashSet<>();
		for(SchematicComponent c:sheet.components){
			// The cast relies on hasValue being true only for Circuit parts.
			if(c.hasValue()&&((Circuit)c).model!=null) models.add(((Circuit)c).model);
		}
		for(String m:models) b.append(m).append('\n');
		for(SchematicComponent c:sheet.components){
			if(c.hasValue()&&((Circuit)c).spiceLine!=null) b.append(((Circuit)c).spiceLine).append('\n');
		}
		// Order of the text: title comment, model lines, part lines, then ".end".
		return b.append(".end\n").toString();
	}

	/** writes the netlist to the file; null: next to the sheet's file, with the extension .cir */
	public File write(File f){
		// The extension of the sheet's file is replaced: "amp.sch" gives "amp.cir" in the same
		// folder.
		if(f==null) f=new File(FileUtil.baseName(sheet.file.getAbsolutePath())+".cir");
		try{
			Files.write(f.toPath(),getText().getBytes(StandardCharsets.UTF_8));
		}catch(IOException e){
			MessageBox.show("can not write the netlist "+f.getAbsolutePath()+":\n"+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			// null tells the caller nothing was written; the user has already seen the error.
			return null;
		}
		return f;
	}
}
