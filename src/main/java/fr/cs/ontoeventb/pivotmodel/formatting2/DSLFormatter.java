/*
 * Lays out an ontology with Xtext's formatting API. The document starts right at the ontology,
 * with single spaces around its name. The body between the braces is indented, and the closing
 * brace has a line break on each side. Each contained definition starts on its own line and keeps
 * all its tokens on that line, one space apart.
 */
package fr.cs.ontoeventb.pivotmodel.formatting2;

import com.google.common.collect.Iterables;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.formatting2.AbstractJavaFormatter;
import org.eclipse.xtext.formatting2.IFormattableDocument;
import org.eclipse.xtext.formatting2.regionaccess.ISemanticRegion;
import pivotmodel.Ontology;
import pivotmodel.PivotmodelPackage;

public class DSLFormatter extends AbstractJavaFormatter {

	protected void format(Ontology ontology, IFormattableDocument doc) {
		ISemanticRegion close = regionFor(ontology).keyword("}");
		doc.surround(regionFor(ontology).feature(PivotmodelPackage.Literals.ONTOLOGY__NAME), this::oneSpace);
		doc.interior(regionFor(ontology).keyword("{"), close, this::indent);
		doc.prepend(ontology, this::noSpace);
		doc.surround(close, this::newLine);
		for (EObject definition : ontology.eContents()) {
			doc.prepend(definition, this::newLine);
			// The first region is skipped so the line break put before the whole definition is not
			// overridden by a space. Commas get no space before them, as in a list of supertypes.
			for (ISemanticRegion region : Iterables.skip(semanticRegions(definition), 1)) {
				doc.prepend(region, region.getText().equals(",") ? this::noSpace : this::oneSpace);
			}
		}
	}
}
