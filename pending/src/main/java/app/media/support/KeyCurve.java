/*
 * Evaluates a keyframed periodic wave. Key points, sorted by frame, feed an interpolating
 * sub-curve that gives offset, phase and amplitude at each time. Their scales build a normalized
 * weight spline that drives the waveform in SplineFunction. setup must run after keyPoints is
 * filled and before getPosition or getVelocity, because it creates the CurveState they read. Both
 * evaluators write into that state's values and slopes arrays, so every call on one instance uses
 * the same scratch storage.
 */
package app.media.support;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import text.Strings;

public abstract class KeyCurve {
	public CurveState curve;
	/**
	 * Passed to the spline as its type; getVelocity treats 1 to 7 specially and sends any other
	 * value to the cosine-derivative branch.
	 */
	public int curveType = 0;
	public int extra = 0;
	public ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
	public String label;
	/**
	 * When non-null, CurveState parses it into the custom curve that type 7 reads.
	 */
	public String points = null;

	public void onReset(Object value) {
	}

	/**
	 * Reads offset, phase and amplitude at t, from the sub-curve or from the first key when there
	 * is only one. It scales the wave value at (t, phase) by the amplitude and adds the offset.
	 * For example, offset 2, amplitude 3 and wave value 0.5 give 3.5.
	 */
	public float getPosition(float t) {
		CurveState state = curve;
		CurveSpline subCurve = state.subCurve;
		if (subCurve != null) {
			subCurve.getPos(t, state.values);
		} else {
			// Each key's velocity, offset and position land in rates, accelerations and yValues,
			// and here they serve as offset, phase and amplitude.
			state.values[0] = state.rates[0];
			state.values[1] = state.accelerations[0];
			state.values[2] = state.yValues[0];
		}
		double offset = state.values[0];
		double phase = state.values[1];
		return (float) (state.spline.getValue(t, phase) * state.values[2] + offset);
	}

	/**
	 * Differentiates getPosition by the product rule: wave slope times amplitude, plus wave value
	 * times amplitude slope, plus offset slope. With one key all slopes are zero, so only the wave
	 * term remains.
	 */
	public float getVelocity(float t) {
		CurveState state = curve;
		CurveSpline subCurve = state.subCurve;
		if (subCurve != null) {
			double time = t;
			subCurve.getSlope(time, state.slopes);
			state.subCurve.getPos(time, state.values);
		} else {
			state.values[0] = state.rates[0];
			state.values[1] = state.accelerations[0];
			state.values[2] = state.yValues[0];
			state.slopes[0] = 0.0;
			state.slopes[1] = 0.0;
			state.slopes[2] = 0.0;
		}
		SplineFunction spline = state.spline;
		double time = t;
		double value = spline.getValue(time, state.values[1]);
		double phaseOffset = state.values[1];
		double phaseSlope = state.slopes[1];
		double phase = spline.getPhase(time) + phaseOffset;

		// Slope of the weight curve at the clamped time.
		if (time <= 0.0) {
			// Clamping keeps time strictly inside the 0 to 1 span that setup anchors, so the
			// search falls between two positions; binarySearch needs positions in ascending order.
			time = 1e-05;
		} else if (time >= 1.0) {
			time = 0.999999;
		}
		// An exact hit yields 0; a miss returns the insertion point, and the two positions around
		// it are interpolated.
		int found = Arrays.binarySearch(spline.positions, time);
		double weightSlope;
		if (found > 0) {
			weightSlope = 0.0;
		} else if (found != 0) {
			int upper = -found - 1;
			int lower = upper - 1;
			float[] weights = spline.weights;
			double[] positions = spline.positions;
			double slope = (weights[upper] - weights[lower]) / (positions[upper] - positions[lower]);
			// Linear interpolation of the weight at time: positions 0 and 0.5 with weights 1 and 3
			// at time 0.25 give slope 4 and 1 + 0.25 × 4 = 2.
			weightSlope = weights[lower] - slope * positions[lower] + time * slope;
		} else {
			weightSlope = 0.0;
		}

		// The interpolated weight plus the phase slope is the rate at which phase advances; most
		// branches multiply the waveform's own slope by it.
		double d = weightSlope + phaseSlope;
		double derivative;
		switch (spline.type) {
		case 1:
			derivative = 0.0;
			break;
		case 2:
			derivative = Math.signum((phase * 4.0 + 3.0) % 4.0 - 2.0) * (d * 4.0);
			break;
		case 3:
			derivative = d * 2.0;
			break;
		case 4:
			derivative = -d * 2.0;
			break;
		case 5:
			derivative = Math.sin(phase * 6.283185307179586) * (d * -6.283185307179586);
			break;
		case 6:
			derivative = ((phase * 4.0 + 2.0) % 4.0 - 2.0) * (d * 4.0);
			break;
		case 7:
			// Phase is reduced to its fractional part before the custom curve's slope is read.
			derivative = spline.customCurve.getSlope(phase % 1.0, 0);
			break;
		default:
			derivative = Math.cos(phase * 6.283185307179586) * (d * 6.283185307179586);
			break;
		}
		// Wave value times amplitude slope plus offset slope: the non-wave terms of the product
		// rule.
		double base = value * state.slopes[2] + state.slopes[0];
		return (float) (derivative * state.values[2] + base);
	}

	/**
	 * Sorts keyPoints by frame in place, copies each key into a new CurveState, builds the weight
	 * spline and its cumulative areas, then creates the sub-curve. With no keys it returns at once
	 * and curve keeps its previous value.
	 */
	public void setup(float value) {
		int size = keyPoints.size();
		if (size == 0) {
			return;
		}
		Collections.sort(keyPoints, new Comparator<KeyPoint>() {
			@Override
			public int compare(KeyPoint lhs, KeyPoint rhs) {
				return Integer.compare(lhs.frame, rhs.frame);
			}
		});

		double[] yValues = new double[size];
		double[][] rates = new double[size][3];
		curve = new CurveState(curveType, points, extra, size);

		int index = 0;
		for (KeyPoint kp : keyPoints) {
			yValues[index] = kp.scale * 0.01;
			rates[index][0] = kp.position;
			rates[index][1] = kp.velocity;
			rates[index][2] = kp.offset;
			// Frames map to time by dividing by 100, so frame 25 is 0.25; each key's scale becomes
			// its weight.
			curve.time[index] = kp.frame / 100.0;
			curve.fractions[index] = kp.scale;
			curve.rates[index] = kp.velocity;
			curve.accelerations[index] = kp.offset;
			curve.yValues[index] = kp.position;
			++index;
		}
		CurveState st = curve;
		double[][] fArr = new double[st.time.length][3];
		st.values = new double[st.yValues.length + 2];
		st.slopes = new double[st.yValues.length + 2];
		// When the keys don't reach 0 or 1, anchors are added there with the first or last key's
		// scale, so lookups anywhere in the span find neighbours.
		if (st.time[0] > 0.0) {
			st.spline.addPoint(0.0, st.fractions[0]);
		}
		int lastindex = st.time.length - 1;
		if (st.time[lastindex] < 1.0) {
			st.spline.addPoint(1.0, st.fractions[lastindex]);
		}
		// Each row is the triple the sub-curve interpolates: velocity, offset, position, read back
		// as values 0, 1 and 2.
		for (int i = 0; i < fArr.length; i++) {
			fArr[i][0] = st.rates[i];
			fArr[i][1] = st.accelerations[i];
			fArr[i][2] = st.yValues[i];
			st.spline.addPoint(st.time[i], st.fractions[i]);
		}

		// Normalize the weights so their area matches their sum, then accumulate the areas.
		SplineFunction spline = st.spline;
		// Scales the weights by their sum divided by their trapezoid area, so the area under them
		// equals their sum. Positions 0 and 1 with weights 2 and 2 have sum 4 and area 2, so both
		// weights become 4.
		double d = 0;
		for (int k = 0; k < spline.weights.length; k++) {
			d += spline.weights[k];
		}
		double d2 = 0;
		for (int k = 1; k < spline.weights.length; k++) {
			double d3 = d2;
			float f = (spline.weights[k - 1] + spline.weights[k]) / 2.0f;
			d2 = (spline.positions[k] - spline.positions[k - 1]) * f + d3;
		}
		for (int k = 0; k < spline.weights.length; k++) {
			float[] fArr2 = spline.weights;
			fArr2[k] = (float) (fArr2[k] * (d / d2));
		}
		// areas[k] holds the trapezoid area from the first position up to position k.
		spline.areas[0] = 0.0;
		for (int k = 1; k < spline.weights.length; k++) {
			int l = k - 1;
			float f = (spline.weights[l] + spline.weights[k]) / 2.0f;
			double[] dArr = spline.areas;
			dArr[k] = (spline.positions[k] - spline.positions[l]) * f + dArr[l];
		}
		// Interpolation needs at least two keys; with one key the evaluators read that key
		// directly.
		if (st.time.length > 1) {
			st.subCurve = CurveSpline.create(0, st.time, fArr);
		} else {
			st.subCurve = null;
		}
		CurveSpline.create(0, yValues, rates);
	}

	@Override
	public String toString() {
		// Appends "[frame , position] " for each key after the label, with at most two decimals;
		// frame 10 with position 1.234 adds "[10 , 1.23] ".
		String str = label;
		DecimalFormat df = new DecimalFormat("##.##");
		for (KeyPoint keyPoint : keyPoints) {
			StringBuilder f = Strings.builder(str, "[");
			f.append(keyPoint.frame);
			f.append(" , ");
			f.append(df.format(keyPoint.position));
			f.append("] ");
			str = f.toString();
		}
		return str;
	}

	/**
	 * Holds the per-key arrays sized by setup's key count, the weight spline, the optional
	 * sub-curve, and the values and slopes arrays that setup sizes to key count plus two.
	 */
	public static class CurveState {
		public CurveSpline subCurve;
		public double[] values;
		public double[] slopes;
		public SplineFunction spline;
		public float[] yValues;
		public double[] time;
		public float[] fractions;
		public float[] rates;
		public float[] accelerations;

		public CurveState(int mode, String configData, int i, int pieces) {
			SplineFunction x1d = new SplineFunction();
			this.spline = x1d;
			x1d.type = mode;
			if (configData != null) {
				// Parses "(v0, v1, ...)" and repeats the values one period before and after for wrap-around.
				double[] pointsY = new double[configData.length() / 2];
				int split = configData.indexOf(40) + 1;
				int lastSplit = configData.indexOf(44, split);
				int count = 0;
				while (lastSplit != -1) {
					pointsY[count] = Double.parseDouble(configData.substring(split, lastSplit).trim());
					split = lastSplit + 1;
					lastSplit = configData.indexOf(44, split);
					count++;
				}
				pointsY[count] = Double.parseDouble(configData.substring(split, configData.indexOf(41, split)).trim());

				// Keeps only the count + 1 values actually parsed.
				double[] pointsX = Arrays.copyOf(pointsY, count + 1);
				// n values become 3n − 2 points: the originals, then copies shifted by +1 after
				// them and copies shifted by −1 − inc before them. For three values inc is 0.5 and
				// the times run −1, −0.5, 0, 0.5, 1, 1.5, 2.
				int length = pointsX.length * 3 - 2;
				int last = pointsX.length - 1;
				double inc = 1.0 / last;
				double[][] points = new double[length][1];
				double[] t = new double[length];
				for (int i3 = 0; i3 < pointsX.length; i3++) {
					double d = pointsX[i3];
					int middle = i3 + last;
					points[middle][0] = d;
					double position = i3 * inc;
					t[middle] = position;
					if (i3 > 0) {
						int upper = last * 2 + i3;
						points[upper][0] = d + 1.0;
						t[upper] = position + 1.0;
						int lower = i3 - 1;
						points[lower][0] = d - 1.0 - inc;
						t[lower] = position + -1.0 - inc;
					}
				}
				x1d.customCurve = new PolynomialSpline(t, points);
			}
			this.yValues = new float[pieces];
			this.time = new double[pieces];
			this.fractions = new float[pieces];
			this.rates = new float[pieces];
			this.accelerations = new float[pieces];
			float[] spare = new float[pieces];
		}
	}

	public static class KeyPoint {
		public int frame;
		public float position;
		public float velocity;
		public float scale;
		public float offset;

		/**
		 * Parameters come in the order frame, scale, velocity, offset, position, which differs
		 * from the field order.
		 */
		public KeyPoint(int frame, float scale, float velocity, float offset, float position) {
			this.frame = frame;
			this.position = position;
			this.velocity = velocity;
			this.scale = scale;
			this.offset = offset;
		}
	}

}
