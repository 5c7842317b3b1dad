/*
 * For each ontology root in a resource, collects one constant and at least one axiom per type and
 * per property. Types come first, then properties, each in model order. Writes them as an Event-B
 * context to a file named after the ontology with the .eventb extension. Axioms are labelled from
 * axm1 in the order they were collected.
 */
package fr.cs.ontoeventb.pivotmodel.generator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.generator.*;
import pivotmodel.*;

/**
 * Generates the Event-B context of each ontology.
 */
public class DSLGenerator extends AbstractGenerator {

	/** The sets of INTEGER, NATURAL, BOOLEAN and STRING. */
	private static final String[] SETS = { "ℤ", "ℕ", "BOOL", "String" };

	@Override
	public void doGenerate(Resource resource, IFileSystemAccess2 fsa, IGeneratorContext context) {
		for (EObject root : resource.getContents()) {
			Ontology ontology = (Ontology) root;
			List<String> constants = new ArrayList<>();
			List<String> axioms = new ArrayList<>();
			for (Type type : ontology.getTypes()) {
				String name = type.getName();
				constants.add(name);
				if (type instanceof Concept concept) {
					axioms.add(name + " ⊆ Thing");
					concept.getSubClassOf().forEach(other -> axioms.add(name + " ⊆ " + other.getName()));
					concept.getDisjointWith().forEach(other -> axioms.add(name + " ∩ " + other.getName() + " = ∅"));
				} else {
					// The basic type's integer enum value is used as an index into SETS, so
					// literal values 0 to 3 must follow that order. The family test expects Age =
					// ℕ.
					axioms.add(name + " = " + SETS[((Datatype) type).getBasedOn().getValue()]);
				}
			}
			for (Property property : ontology.getProperties()) {
				constants.add(property.getName());
				// A functional property becomes a partial function from domain to range, and any
				// other property a relation. For example, a functional age from Person to Age
				// gives age ∈ Person ⇸ Age.
				axioms.add(property.getName() + " ∈ " + name(property.getDomain()) + (property.isFunctional() ? " ⇸ " : " ↔ ")
						+ name(property.getRange()));
			}
			StringBuilder text = new StringBuilder("context " + ontology.getName() + "\nsets Thing String\nconstants "
					+ String.join(" ", constants) + "\naxioms\n");
			for (int i = 0; i < axioms.size(); i++) {
				text.append("\t@axm" + (i + 1) + " " + axioms.get(i) + "\n");
			}
			fsa.generateFile(ontology.getName() + ".eventb", text + "end\n");
		}
	}

	/**
	 * A missing domain or range falls back to Thing, the carrier set declared in every generated
	 * context.
	 */
	private static String name(Type type) {
		return type == null ? "Thing" : type.getName();
	}
}
