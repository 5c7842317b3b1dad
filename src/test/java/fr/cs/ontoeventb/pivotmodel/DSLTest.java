/*
 * Exercises the pivot-model language in plain Java after a standalone setup. It loads the sample
 * Family.pm from disk and parses inline text, then checks cross-file linking, validation
 * diagnostics, formatting, serialization of a model built in code, and Event-B generation. Every
 * helper works on the instance's resource set, so resources created in one test can see each
 * other.
 */
package fr.cs.ontoeventb.pivotmodel;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.*;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.*;
import org.eclipse.xtext.diagnostics.Diagnostic;
import org.eclipse.xtext.generator.*;
import org.eclipse.xtext.resource.*;
import org.eclipse.xtext.util.*;
import org.eclipse.xtext.validation.*;
import org.junit.*;

import pivotmodel.*;

public class DSLTest {

	private static final String FAMILY = "example/src/Family.pm";

	/**
	 * JUnit 4 creates a new instance for each test method, so each test starts with an empty set.
	 */
	private final ResourceSet resourceSet = new ResourceSetImpl();

	@BeforeClass
	public static void setUp() {
		// Registers the language once for the class, so URIs ending in .pm get Xtext resources.
		DSLStandaloneSetup.doSetup();
	}

	private XtextResource parse(String name, String text) throws IOException {
		// The resource factory is chosen from the URI's extension, so names passed here must end
		// in .pm.
		Resource resource = resourceSet.createResource(URI.createURI(name));
		resource.load(new StringInputStream(text), null);
		return (XtextResource) resource;
	}

	private XtextResource family() {
		// The path is resolved against the working directory. Loading is on demand, and a repeat
		// call returns the resource already in the set.
		return (XtextResource) resourceSet.getResource(URI.createFileURI(FAMILY), true);
	}

	private static Ontology root(Resource resource) {
		return (Ontology) resource.getContents().get(0);
	}

	private static String format(Resource resource) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The format option runs the language's formatter before printing, so the output shows the
		// formatter's layout.
		resource.save(out, SaveOptions.newBuilder().format().getOptions().toOptionsMap());
		return out.toString();
	}

	private static List<String> validate(XtextResource resource) {
		// Each issue becomes its line number and issue code, in the order the validator returns
		// them.
		return resource.getResourceServiceProvider().getResourceValidator().validate(resource, CheckMode.ALL, CancelIndicator.NullImpl)
				.stream().map(issue -> issue.getLineNumber() + " " + issue.getCode()).toList();
	}

	@Test
	public void load() {
		Ontology family = root(family());
		assertEquals(4, family.getTypes().size());
		assertEquals(2, family.getProperties().size());
		assertTrue(family.getProperties().get(0).isFunctional());
		// An empty map means every cross-reference in the set resolved.
		assertEquals(Map.of(), EcoreUtil.UnresolvedProxyCrossReferencer.find(resourceSet));
	}

	@Test
	public void link() throws IOException {
		Concept android = (Concept) root(parse("Robots.pm", "Ontology Robots { Concept Android { subClassOf \"Family.Person\" } }")).getTypes().get(0);
		// Java evaluates the expected list first, so Family.pm is already in the shared set when
		// the reference to Family.Person is read.
		assertEquals(List.of(root(family()).getTypes().get(0)), android.getSubClassOf());
	}

	@Test
	public void validate() throws IOException {
		assertEquals(List.of(), validate(family()));
		assertEquals(List.of("2 " + Diagnostic.LINKING_DIAGNOSTIC, "3 " + EObjectValidator.DIAGNOSTIC_SOURCE + "." + EObjectValidator.EOBJECT__UNIQUE_ID),
				validate(parse("Bad.pm", "Ontology Bad {\n\tConcept A { subClassOf B }\n\tConcept A { }\n}\n")));
		// A concept without a name is a syntax error on its line.
		assertEquals(List.of("2 " + Diagnostic.SYNTAX_DIAGNOSTIC), validate(parse("Broken.pm", "Ontology Broken {\n\tConcept { }\n}\n")));
	}

	@Test
	public void format() throws IOException {
		String text = Files.readString(Path.of(FAMILY));
		// Every whitespace run, including an added leading newline, is collapsed into two spaces,
		// and the formatter must rebuild the file exactly. The next assertion also checks that the
		// file on disk is already in formatted form.
		assertEquals(text, format(parse("Messy.pm", ("\n" + text).replaceAll("\\s+", "  "))));
		assertEquals(text, format(family()));
	}

	@Test
	public void serialize() throws IOException {
		PivotmodelFactory factory = PivotmodelFactory.eINSTANCE;
		Ontology zoo = factory.createOntology();
		Concept animal = factory.createConcept();
		Datatype label = factory.createDatatype();
		Property name = factory.createProperty();
		zoo.setName("Zoo");
		animal.setName("Animal");
		label.setName("Label");
		label.setBasedOn(BasicType.STRING);
		name.setName("name");
		name.setFunctional(true);
		name.setDomain(animal);
		name.setRange(label);
		zoo.getTypes().addAll(List.of(animal, label));
		zoo.getProperties().add(name);
		// The model has to belong to a resource before it can be saved.
		resourceSet.createResource(URI.createURI("Zoo.pm")).getContents().add(zoo);
		String text = format(zoo.eResource());
		assertEquals("Ontology Zoo {\n\tConcept Animal { }\n\tDatatype Label { basedOn STRING }\n"
				+ "\tProperty name { functional domain Animal range Label }\n}\n", text);
		// Parsing the printed text must give a model structurally equal to the one built in code.
		assertTrue(EcoreUtil.equals(zoo, root(parse("Copy.pm", text))));
	}

	@Test
	public void generate() throws IOException {
		XtextResource family = family();
		InMemoryFileSystemAccess fsa = new InMemoryFileSystemAccess();
		family.getResourceServiceProvider().get(GeneratorDelegate.class).generate(family, fsa, new GeneratorContext());
		// Parent's subclass link gives axm3, and Robot's two disjointness links give axm5 and
		// axm6. The functional age prints ⇸, while hasChild prints ↔.
		assertEquals("context Family\nsets Thing String\nconstants Person Parent Robot Age age hasChild\naxioms\n"
				+ "\t@axm1 Person ⊆ Thing\n\t@axm2 Parent ⊆ Thing\n\t@axm3 Parent ⊆ Person\n\t@axm4 Robot ⊆ Thing\n"
				+ "\t@axm5 Robot ∩ Person = ∅\n\t@axm6 Robot ∩ Parent = ∅\n\t@axm7 Age = ℕ\n\t@axm8 age ∈ Person ⇸ Age\n"
				+ "\t@axm9 hasChild ∈ Parent ↔ Person\nend\n", fsa.readTextFile("Family.eventb").toString());
	}
}
