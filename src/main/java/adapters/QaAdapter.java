/*
 * Backs an ExpandableListView with two parallel string lists that are set independently: questions
 * give the groups, and answers give at most one child per group at the same index. Rows are
 * inflated from platform list layouts and filled through their text1 view. The parent's context is
 * used for inflating because the adapter holds no Context. Answer rows expand but cannot be
 * selected.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Each question is a group that opens to its answer, the answer of the same position. */
public class QaAdapter extends BaseExpandableListAdapter {

    private final List<String> questions = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();

    public void setQuestions(List<String> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    public void setAnswers(List<String> answers) {
        this.answers.clear();
        this.answers.addAll(answers);
        notifyDataSetChanged();
    }

    /**
     * Both platform layouts passed here contain a TextView with the platform text1 id. With a
     * layout lacking that id, findViewById returns null and setText throws NullPointerException.
     */
    private static View text(View convertView, ViewGroup parent, int layout, String text) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(text);
        return view;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards against lists of different lengths: with 5 questions and 3 answers, groups 3 and
        // 4 report no child, so getChild never indexes past the end of answers.
        return groupPosition < answers.size() ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The answer is chosen by group position; childPosition can only be 0, since a group has
        // at most one child.
        return answers.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, which is unique within a group of one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_expandable_list_item_1,
                questions.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return text(convertView, parent, android.R.layout.simple_list_item_1, answers.get(groupPosition));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
