package de.beltavik.models.hmm.dummy.shmm;

import de.beltavik.WrongAlphabetException;
import de.beltavik.data.AlphabetContainer;
import de.beltavik.data.Sample;
import de.beltavik.data.Sequence;
import de.beltavik.data.alphabets.ContinuousAlphabet;
import de.beltavik.data.sequences.ArbitrarySequence;
import de.beltavik.data.sequences.annotation.ReferenceSequenceAnnotation;
import de.beltavik.utils.DoubleList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a CSV file of rows <code>chromosome,position,value</code>.
 */
public class DataLoader {

	private ArrayList<String> chromosome = new ArrayList<String>();

	private ArrayList<Long> position = new ArrayList<Long>();

	private DoubleList value = new DoubleList();

	/**
	 * Reads <code>file</code>, skipping its first line if <code>header</code>.
	 */
	public DataLoader(String file, boolean header) throws IOException {
		List<String> lines = Files.readAllLines(Paths.get(file));
		for (String line : lines.subList(header ? 1 : 0, lines.size())) {
			if (!line.isBlank()) {
				String[] f = line.trim().split(",");
				chromosome.add(f[0]);
				position.add(Long.parseLong(f[1]));
				value.add(Double.parseDouble(f[2]));
			}
		}
	}

	/**
	 * Returns the values as sequences, a new one starting at a new chromosome and where the
	 * distance to the previous row exceeds <code>threshold</code>. Each sequence carries a
	 * {@link ReferenceSequenceAnnotation} of type "TC" holding at each position the distance to
	 * the previous row divided by <code>threshold</code> (0 at the first position).
	 */
	public Sample getSample_DistanceThreshold(int threshold) throws Exception {
		AlphabetContainer con = new AlphabetContainer(new ContinuousAlphabet());
		ArrayList<Sequence> seqs = new ArrayList<Sequence>();
		DoubleList vals = new DoubleList(), dists = new DoubleList();
		for (int i = 0; i < value.length(); i++) {
			double d = i == 0 ? 0 : position.get(i) - position.get(i - 1);
			if (i > 0 && (!chromosome.get(i).equals(chromosome.get(i - 1)) || d > threshold)) {
				seqs.add(annotated(con, vals, dists));
				vals.clear();
				dists.clear();
			}
			vals.add(value.get(i));
			dists.add(vals.length() == 1 ? 0 : d / threshold);
		}
		seqs.add(annotated(con, vals, dists));
		return new Sample(seqs.toArray(new Sequence[0]));
	}

	private static Sequence annotated(AlphabetContainer con, DoubleList vals, DoubleList dists) throws WrongAlphabetException {
		return new ArbitrarySequence(con, vals.toArray()).annotate(false, new ReferenceSequenceAnnotation("TC", new ArbitrarySequence(con, dists.toArray())));
	}
}
