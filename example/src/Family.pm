Ontology Family {
	Concept Person { }
	Concept Parent { subClassOf Person }
	Concept Robot { disjointWith Person, Parent }
	Datatype Age { basedOn NATURAL }
	Property age { functional domain Person range Age }
	Property hasChild { domain Parent range Person }
}
